/*
 * Holds one entry of score history: an int id, a float score, a score name and an update time kept
 * as a String. It can be built empty and filled through setters, or filled at once through the
 * four-argument constructor.
 */
package com.zenmedor.movingshop.entity;

public class ScoreHistory {
	private int HistoryId;
	private float Score;
	private String ScoreName;
	private String UpdateTime;

	public ScoreHistory() {
		super();
	}

	/**
	 * Argument order is id, name, score, time, which differs from the field order. score is a
	 * boxed Float unboxed on assignment, so passing null throws a NullPointerException.
	 */
	public ScoreHistory(int historyId, String scoreName, Float score, String updateTime) {
		super();
		HistoryId = historyId;
		ScoreName = scoreName;
		Score = score;
		UpdateTime = updateTime;
	}

	public int getHistoryId() {
		return HistoryId;
	}

	public void setHistoryId(int historyId) {
		HistoryId = historyId;
	}

	public String getScoreName() {
		return ScoreName;
	}

	public void setScoreName(String scoreName) {
		ScoreName = scoreName;
	}

	public float getScore() {
		return Score;
	}

	public void setScore(float score) {
		Score = score;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

}
