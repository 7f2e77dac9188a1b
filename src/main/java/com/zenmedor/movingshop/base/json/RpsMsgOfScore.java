/*
 * Response envelope of an RpsMsgAccount header and a ScoreHistoryListPage body. Both begin null
 * under the no-argument constructor and are filled by the two-argument constructor or by the
 * setters, which do no checking.
 */
package com.zenmedor.movingshop.base.json;

import com.zenmedor.movingshop.entity.ScoreHistoryListPage;

public class RpsMsgOfScore {
	private RpsMsgAccount Header;
	private ScoreHistoryListPage Content;

	public RpsMsgOfScore() {
	}

	public RpsMsgOfScore(RpsMsgAccount header, ScoreHistoryListPage content) {
		Header = header;
		Content = content;
	}

	public RpsMsgAccount getHeader() {
		return Header;
	}

	public void setHeader(RpsMsgAccount header) {
		Header = header;
	}

	public ScoreHistoryListPage getContent() {
		return Content;
	}

	public void setContent(ScoreHistoryListPage content) {
		Content = content;
	}

}
