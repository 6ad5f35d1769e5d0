/*
 * Builds one shared instance from four fixed metadata strings, and offers a command-line entry
 * point that hands its arguments to that instance's inherited doMain.
 */
package net.brirodor.plugins.filehandler.packviewer;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {
	public static final VersionInfo INSTANCE = new VersionInfo();

	public static final String COMPANY = "Example Author (private), Switzerland";
	public static final String VERSION = "0.16.645";
	public static final String STATUS = "alpha";
	public static final String CREATED = "2016-07-10 04:13:24";

	public static void main(String[] args) {
		INSTANCE.doMain(args);
	}

	/**
	 * Private, so INSTANCE stays the only object of this final class.
	 */
	private VersionInfo() {
		super(COMPANY, VERSION, STATUS, CREATED);
	}

}
