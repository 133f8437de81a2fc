/*
 * Checks stringToDouble.calculate in degree mode, and in radian mode where a case says so. Each
 * expected value is compared with zero tolerance, so the engine must return exactly the value the
 * display would show. printed() captures System.out to check the engine's debug printing and the
 * calc demo.
 */
package com.talretra.java.micalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The engine as CalcActivity calls it: calculate(expression, radians). */
public class StringToDoubleTest {

	private static double calc(String expression, boolean radians) {
		// A new engine per call, so no state carries between cases.
		return new stringToDouble().calculate(expression, radians);
	}

	private static void assertCalc(double expected, String expression) {
		assertEquals(expression, expected, calc(expression, false), 0);
	}

	private static String printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, even if run throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void precedence() {
		assertCalc(14, "2+3*4");
		assertCalc(-5, "1-2*3");
		// Same-level operators go left to right: (10-4)-3 gives 3.
		assertCalc(3, "10-4-3");
		assertCalc(8, "8/2*2");
		// ^ also goes left to right: (2^3)^2 gives 64, not 2^9.
		assertCalc(64, "2^3^2");
	}

	@Test
	public void parenthesesWithImplicitTimesAndAMissingClose() {
		assertCalc(20, "(2+3)*4");
		// A number before "(" multiplies, and a missing ")" is closed at the end: 2*7 gives 14.
		assertCalc(14, "2(3+4");
		assertCalc(21, "(1+2)(3+4)");
		assertCalc(33, "(1+(2+3)*2)*3");
		assertCalc(12, "(1+(2+3))*2");
		assertCalc(65, "((1+2)*3+4)*5");
		assertCalc(12, "(1+(2)+3)*2");
	}

	@Test
	public void degreesRadiansAndInverseFunctions() {
		assertCalc(1, "sin(90)");
		assertEquals(0.894, calc("sin(90)", true), 0);
		assertCalc(0.5, "cos(60)");
		assertCalc(1, "tan(45)");
		assertCalc(1, "cot(45)");
		assertCalc(90, "asin(1)");
		assertEquals(1.5708, calc("asin(1)", true), 0);
		assertCalc(90, "acos(0)");
		assertCalc(45, "atan(1)");
		assertCalc(1, "sin(180)+1");
	}

	@Test
	public void logarithms() {
		assertCalc(1, "log(e)");
		assertCalc(3, "log10(1000)");
		assertCalc(4, "2log10(100)");
	}

	@Test
	public void rootsWithAndWithoutParenthesis() {
		assertCalc(4, "\u221a16");
		assertCalc(5, "\u221a16+1");
		assertCalc(4, "\u221a(9+7)");
		assertCalc(5, "\u221a(4)+\u221a9");
		assertCalc(4, "\u221a((2+2)*4)");
	}

	@Test
	public void piAndE() {
		assertCalc(3.14159, "\u03c0");
		assertCalc(6.28319, "2*\u03c0");
		assertCalc(7.38906, "e^2");
		assertCalc(6.28319, "2\u03c0");
	}

	@Test
	public void percentWithAndWithoutRightOperand() {
		// 50%200 is 50 percent of 200. With no right operand, 50% becomes 0.5, so 10+50% gives
		// 10.5.
		assertCalc(100, "50%200");
		assertCalc(10.5, "10+50%");
		assertCalc(1, "2*50%");
	}

	@Test
	public void leadingMinus() {
		assertCalc(-3, "-5+2");
		assertCalc(-6, "(-2)*3");
	}

	@Test
	public void operatorFollowedByMinus() {
		// A minus right after an operator makes the next number negative.
		assertCalc(-6, "2*-3");
		assertCalc(-5, "2*-3+1");
		assertCalc(-24, "2*-3*4");
	}

	@Test
	public void unreadableExpressionsThrow() {
		// A trailing operator leaves no number to read and throws.
		assertThrows(NumberFormatException.class, () -> calc("5+", false));
	}

	@Test
	public void divisionByZeroGivesInfinity() {
		// Division follows double arithmetic, so 1/0 is positive infinity.
		assertCalc(Double.POSITIVE_INFINITY, "1/0");
	}

	@Test
	public void printArrsShowsTheParsedArrays() {
		String out = printed(() -> new stringToDouble().printArrs("2*(3+4)", false));
		// The debug print lists the parsed numbers, operators and parentheses, then ends with the
		// result.
		assertTrue(out, out.contains("Num 2 3 4 \nOp * + \nPar abc ( ) \n"));
		assertTrue(out, out.endsWith("14.0\n"));
	}

	@Test
	public void demoPrintsSinOf90Degrees() {
		assertEquals("= 1.0\n", printed(() -> calc.main(new String[0])));
	}
}
