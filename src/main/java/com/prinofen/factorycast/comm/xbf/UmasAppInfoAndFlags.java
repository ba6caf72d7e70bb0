package com.prinofen.factorycast.comm.xbf;

import java.util.GregorianCalendar;

public class UmasAppInfoAndFlags {

	/**
	 * <code>progId</code> is an array of predefined string corresponding to the value registered with
	 * the protocol. It is used to identify the product version used to build the application.
	 */
	public final static String 	progId[] = {"UnityPro", "UnityPro M", "UnityPro L", "UnityPro XL", "UnityPro XLS", "UnityPro S"};
	
	/**
	 * These are bit masks over the application flag word. setAppFlag reads only AUTO_RUN, KEEP_MW,
	 * SEALED, PROTECT_SECTION and HAS_DIAG.
	 */
	static final long APP_SEALED					= 0x001L;
	static final long APP_PROTECT_SECTION			= 0x002L;
	static final long APP_AUTO_RUN					= 0x004L;
	static final long APP_KEEP_MW					= 0x008L;
	static final long APP_HAS_DIAG					= 0x010L;
	static final long APP_LINK_ANIM					= 0x020L;
	static final long APP_AUTO_INCREMENT_VERSION	= 0x040L;
	static final long APP_KEEP_UDS					= 0x080L;

	/**
	 * Version of the creating product.
	 */
	protected String versionOfCreatingProduct;
	
	/**
	 * Version of the modificating product.
	 */
	protected String versionOfModificatingProduct;
	
	/**
	 * Creation date of application got from PLC
	 */
	protected GregorianCalendar createDate;
	
	/**
	 * Modification date obtained from PLC.
	 */
	protected GregorianCalendar modifDate;
	
	/**
	 * A 32 bit unsigned user version.
	 */
	protected long usrVersion;
	
	/**
	 * The name of the application.
	 */
	protected String appName;
	
	/**
	 * A flag indicating whether the application needs to be started when the
	 * PLC turns on.
	 */
	protected boolean autorun;
	
	/**
	 * A flag indicating that the application needs memory zones to be zeroed at 
	 * PLC startup.
	 */
	protected boolean razMW;
	
	/**
	 * A flag indicating that the application is sealed (may not be uploaded).
	 */
	protected boolean appliNotUpload;
	
	/**
	 * A flag indicating that the application sections may be protected.
	 */
	protected boolean	sectionProtected;

	/**
	 * A flag indicating that the application contains a module with diagnostic.
	 */
	protected boolean diagnostic;


	
	/**
	 * Builds from given bytes.
	 */
	
	public UmasAppInfoAndFlags(
		byte vcp_fp[],
		byte vmp_fp[],
		byte cdate[],
		byte mdate[],
		long usrVersion,
		String appName) {

		// Byte 0 indexes progId and must be 0..5. Bytes 1..3 are unsigned version parts. Bytes
		// 4..7 form a little-endian 32-bit build number. Any further byte is ignored. For example,
		// {3, 14, 0, 2, 0x10, 0x27, 0, 0} gives progId[3] + " v14.0.2.10000".
		versionOfCreatingProduct =
				progId[vcp_fp[0]] +
				" v" + (vcp_fp[1] & 0xFF) +
				"." + (vcp_fp[2] & 0xFF) +
				"." + (vcp_fp[3] & 0xFF) +
				"." + ((vcp_fp[4] & 0xFFL) +
						(((vcp_fp[5] & 0xFFL) << 8)    ) +
						(((vcp_fp[6] & 0xFFL) << 16)   ) +
						(((vcp_fp[7] & 0xFFL) << 24)   ) );

		versionOfModificatingProduct =
				progId[vmp_fp[0]] +
				" v" + (vmp_fp[1] & 0xFF) +
				"." + (vmp_fp[2] & 0xFF) +
				"." + (vmp_fp[3] & 0xFF) +
				"." + ((vmp_fp[4] & 0xFFL) +
						(((vmp_fp[5] & 0xFFL) << 8)    ) +
						(((vmp_fp[6] & 0xFFL) << 16)   ) +
						(((vmp_fp[7] & 0xFFL) << 24)   ) );
		
		this.usrVersion	= usrVersion;
		this.appName	= appName;

		// created date
		int year	= ((cdate[7] & 0xff)<<8) + (cdate[6] & 0xff);
		// The year is byte 7 (high) and byte 6 (low), followed by month, day, hour, minute and
		// second in bytes 5 down to 1. Byte 0 is not used. GregorianCalendar is lenient by
		// default, so out-of-range values roll over instead of failing; for example, month 0
		// becomes December of the previous year.
		int month	= (cdate[5] & 0xff) - 1; /* the PLC month is 1 .. 12, the calendar one 0..11 */
		int day		= (cdate[4] & 0xff);
		int hour	= (cdate[3] & 0xff);
		int min		= (cdate[2] & 0xff);
		int sec		= (cdate[1] & 0xff);
		this.createDate = new GregorianCalendar(year, month, day, hour, min, sec);

		// modif date
		year	= ((mdate[7] & 0xff)<<8) + (mdate[6] & 0xff);
		// Same byte layout as the creation date.
		month	= (mdate[5] & 0xff) - 1; /* the PLC month is 1 .. 12, the calendar one 0..11 */
		day		= (mdate[4] & 0xff);
		hour	= (mdate[3] & 0xff);
		min		= (mdate[2] & 0xff);
		sec		= (mdate[1] & 0xff);
		this.modifDate	= new GregorianCalendar(year, month, day, hour, min, sec);
	}

	/**
	 * All strings and dates stay null and all flags stay false until set. equals dereferences the
	 * strings and dates.
	 */
	public UmasAppInfoAndFlags() {
	}
	
	/**
	 * Sets flag properties based on flag value.
	 */
	public void setAppFlag(long flag) {

		autorun = (flag & APP_AUTO_RUN) == APP_AUTO_RUN;

		// The sense is inverted: razMW is true when the KEEP_MW bit is clear. For example, flag
		// 0x004 sets autorun and razMW and leaves the other flags false.
		razMW = (flag & APP_KEEP_MW) != APP_KEEP_MW;
		
		appliNotUpload = (flag & APP_SEALED) == APP_SEALED;
		
		sectionProtected = (flag & APP_PROTECT_SECTION) == APP_PROTECT_SECTION;

		diagnostic = (flag & APP_HAS_DIAG) == APP_HAS_DIAG;
	}
	
	/**
	 * Indicates if data equals.
	 */
	public boolean equals(UmasAppInfoAndFlags obj) {
		
		// This overloads Object.equals. usrVersion is not compared. The dates compare through
		// GregorianCalendar.equals.
		if (obj == null) {
			return false;
		}
		if (!versionOfCreatingProduct.equals(obj.versionOfCreatingProduct)) {
			return false;
		}
		if (!versionOfModificatingProduct.equals(obj.versionOfModificatingProduct)) {
			return false;
		}
		if (!createDate.equals(obj.createDate)) {
			return false;
		}
		if (!modifDate.equals(obj.modifDate)) {
			return false;
		}
		if (!appName.equals(obj.appName)) {
			return false;
		}
		if (autorun != obj.autorun) {
			return false;
		}
		if (razMW != obj.razMW) {
			return false;
		}
		if (appliNotUpload != obj.appliNotUpload) {
			return false;
		}
		if (sectionProtected != obj.sectionProtected) {
			return false;
		}
		if (diagnostic != obj.diagnostic) {
			return false;
		}
		return true;
	}
	
	public boolean isAppliNotUpload() {
		return appliNotUpload;
	}

	public void setAppliNotUpload(boolean appliNotUpload) {
		this.appliNotUpload = appliNotUpload;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public boolean isAutorun() {
		return autorun;
	}

	public void setAutorun(boolean autorun) {
		this.autorun = autorun;
	}

	public GregorianCalendar getCreateDate() {
		return createDate;
	}

	public void setCreateDate(GregorianCalendar createDate) {
		this.createDate = createDate;
	}

	public boolean isDiagnostic() {
		return diagnostic;
	}

	public void setDiagnostic(boolean diagnostic) {
		this.diagnostic = diagnostic;
	}

	public GregorianCalendar getModifDate() {
		return modifDate;
	}

	public void setModifDate(GregorianCalendar modifDate) {
		this.modifDate = modifDate;
	}

	public boolean isRazMW() {
		return razMW;
	}

	public void setRazMW(boolean razMW) {
		this.razMW = razMW;
	}

	public boolean isSectionProtected() {
		return sectionProtected;
	}

	public void setSectionProtected(boolean sectionProtected) {
		this.sectionProtected = sectionProtected;
	}

	public long getUsrVersion() {
		return usrVersion;
	}

	public void setUsrVersion(long usrVersion) {
		this.usrVersion = usrVersion;
	}

	public String getVersionOfCreatingProduct() {
		return versionOfCreatingProduct;
	}

	public void setVersionOfCreatingProduct(String versionOfCreatingProduct) {
		this.versionOfCreatingProduct = versionOfCreatingProduct;
	}

	public String getVersionOfModificatingProduct() {
		return versionOfModificatingProduct;
	}

	public void setVersionOfModificatingProduct(String versionOfModificatingProduct) {
		this.versionOfModificatingProduct = versionOfModificatingProduct;
	}
	
}
