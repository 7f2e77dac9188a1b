/*
 * Extends Page with a float Score and the list of ScoreHistory entries for that page; the getters
 * and setters only store and return them.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class ScoreHistoryListPage extends Page {

	private static final long serialVersionUID = 1L;

	private float Score;
	private List<ScoreHistory> ScoreHistoryList;

	public float getScore() {
		return Score;
	}

	public void setScore(float score) {
		Score = score;
	}

	public List<ScoreHistory> getScoreHistoryList() {
		return ScoreHistoryList;
	}

	public void setScoreHistoryList(List<ScoreHistory> scoreHistoryList) {
		ScoreHistoryList = scoreHistoryList;
	}

}
