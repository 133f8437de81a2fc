/*
 * Prints the value of one fixed expression, with its angle read in degrees.
 */
package com.talretra.java.micalc;

public class calc {
	public static void main(String[] args) {
		stringToDouble stb = new stringToDouble();
		String s = "sin(90)";
		System.out.println("= " + stb.calculate(s, false));
	}
}
