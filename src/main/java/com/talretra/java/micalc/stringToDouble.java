/*
 * Evaluates an expression string by setting the angle mode on a Convert, having it split the text
 * into arrays, and passing those arrays to calcBrain. printArrs also prints the arrays first.
 */
package com.talretra.java.micalc;

public class stringToDouble {
	Convert con = new Convert();
	calcBrain calc = new calcBrain();

	public void printArrs(String s, boolean radians) {
		con.setRadians(radians);
		con.setString(s);

		System.out.println("Num " + calc.arrToString(con.getNum()));
		System.out.println("Op " + calc.arrToString(con.getOp()));
		System.out.println("Par " + calc.arrToString(con.getPar()));
		System.out.println("------------- \n" + calc.calculate(con.getNum(), con.getOp(), con.getPar()));

	}

	/**
	 * False radians means degrees. The same Convert and calcBrain are reused across calls.
	 */
	public double calculate(String s, boolean radians) {

		// Must come before setString, which evaluates the functions.
		con.setRadians(radians);
		con.setString(s);
		return calc.calculate(con.getNum(), con.getOp(), con.getPar());

	}
}
