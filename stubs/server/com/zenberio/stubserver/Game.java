/*
 * Stand-in for the app's backend (test code only): a truth-or-dare game one user started in a chat
 * with another (creategame.php), and the dice its players threw when the backend asked them to
 * (callserverinst.php with the game's link).
 */
package com.zenberio.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class Game {

	final int id;
	final int creator;
	final int receiver;
	/** 1 light, 2 medium, 3 heavy questions. */
	final String grade;
	/** The way it is played, as AdventureActivity codes it: 2 in turn, 4 morra, 5 dice. */
	final String playWay;
	final String questionNum;
	/** player id -> the points of the die the player threw. */
	final Map<Integer, Integer> dice = new LinkedHashMap<>();

	Game(int id, int creator, int receiver, String grade, String playWay, String questionNum) {
		this.id = id;
		this.creator = creator;
		this.receiver = receiver;
		this.grade = grade;
		this.playWay = playWay;
		this.questionNum = questionNum;
	}
}
