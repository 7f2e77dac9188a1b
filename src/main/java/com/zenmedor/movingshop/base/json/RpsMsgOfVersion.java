/*
 * Holds an RpsMsgAccount header and a Version content as one mutable pair. The two-argument
 * constructor sets both at once; the empty constructor leaves both null until the setters run.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.Version;

public class RpsMsgOfVersion {
	private RpsMsgAccount Header;
	private Version Content;

	public RpsMsgOfVersion() {
	}

	public RpsMsgOfVersion(RpsMsgAccount header, Version content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public Version getContent() {
		return Content;
	}

	public void setContent(Version content) {
		Content = content;
	}

}
