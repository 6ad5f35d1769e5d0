// Stand-in for the host program's framework (net.brirodor.util), which cannot be had.
package net.brirodor.util;

/**
 * The kinds of compressed files that hold a single file, known by their file name extensions.
 */
public enum CompressedFileKind
{
	/** bzip2 */
	BZIP2( "bzip2", false, "bz2" ),
	/** tar archive compressed with bzip2 */
	TAR_BZIP2( "bzip2", true, "tbz2", "tbz" ),
	/** gzip */
	GZIP( "gzip", false, "gz" ),
	/** tar archive compressed with gzip */
	TAR_GZIP( "gzip", true, "tgz" ),
	/** lzma */
	LZMA( "lzma", false, "lzma" ),
	/** raw lzma2 */
	LZMA2( "lzma2", false, "lzma2" ),
	/** xz */
	XZ( "xz", false, "xz" ),
	/** tar archive compressed with xz */
	TAR_XZ( "xz", true, "txz" ),
	/** Unix compress */
	Z( "compress", false, "Z" ),
	/** tar archive compressed with Unix compress */
	TAR_Z( "compress", true, "taz" );


	private final String msCompressionType;
	private final boolean mbTarVariant;
	private final String[] msExtensions;


	private CompressedFileKind( final String sCompressionType, final boolean bTarVariant, final String... sExtensions )
	{
		msCompressionType = sCompressionType;
		mbTarVariant = bTarVariant;
		msExtensions = sExtensions;
	}


	/**
	 * Returns the kind for a file name extension.
	 * 
	 * @param sExtension  the extension without its dot, e.g. <code>"tgz"</code>
	 * @return  the kind, or <code>null</code> if no kind uses the extension
	 */
	public static CompressedFileKind fromFileExtension( final String sExtension )
	{
		for ( final CompressedFileKind kind : values() )
		{
			for ( final String sKnown : kind.msExtensions )
			{
				if ( sKnown.equals( sExtension ) )
				{
					return kind;
				}
			}
		}

		return null;
	}


	/**
	 * Returns the kind for a whole file name; <code>x.tar.gz</code> is a tar variant, <code>x.gz</code> is not.
	 * 
	 * @param sFileName  the file name
	 * @return  the kind, or <code>null</code> if no kind uses the name's extension
	 */
	public static CompressedFileKind fromFileName( final String sFileName )
	{
		final CompressedFileKind kind = fromFileExtension( FileTool.getExtension( sFileName ) );

		if ( (kind != null) && !kind.mbTarVariant && FileTool.getBaseName( sFileName ).endsWith( ".tar" ) )
		{
			// The tar variant is the one with the same compression; lzma and lzma2 have none.
			for ( final CompressedFileKind tarKind : values() )
			{
				if ( tarKind.mbTarVariant && tarKind.msCompressionType.equals( kind.msCompressionType ) )
				{
					return tarKind;
				}
			}
		}

		return kind;
	}


	/**
	 * Returns whether the contained file is a tar archive.
	 * 
	 * @return  <code>true</code> for the tar variants
	 */
	public boolean isTarVariant()
	{
		return mbTarVariant;
	}


	/**
	 * Returns the name of the compression.
	 * 
	 * @return  the compression's name, e.g. <code>"gzip"</code>
	 */
	public String getCompressionType()
	{
		return msCompressionType;
	}


	/**
	 * Returns the kind of the contained file.
	 * 
	 * @return  <code>"tar archive"</code> for the tar variants, else <code>"single file"</code>
	 */
	public String getContentType()
	{
		return mbTarVariant ? "tar archive" : "single file";
	}
}
