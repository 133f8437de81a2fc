package com.talretra.java.micalc;

import java.math.BigDecimal;

/**
 * Evaluates the parallel num/op/par arrays built by Convert. "abc" fills slots that were removed
 * or have no parenthesis.
 */
public class calcBrain {
	public boolean shortenNums = false;

	/**
	 * Shifts arr[i+1..] left one place and writes "abc" into the freed last slot. i must be within
	 * arr.
	 */
	public void remover(String arr[], int i) {
		while (arr.length > i + 1) {
			arr[i] = arr[i + 1];
			i++;
		}
		arr[i] = "abc";
	}

	public String arrToString(String[] s) {
		String answer = "";

		for (int i = 0; i < s.length; i++) {
			answer += s[i] + " ";
		}
		return answer;
	}

	/**
	 * Rounds to that many decimals, half up: 0.1234567 gives 0.12346. If the text has an 'E' not
	 * preceded by '-', the mantissa is cut to three decimals instead: 1.234567E10 gives 1.234E10. An
	 * infinite d is returned as it is.
	 */
	private static double round(double d, int decimals) {

		String s = Double.toString(d);

		String s2 = s.substring(s.indexOf('.') + 1);

		if (s2.length() > decimals && !Double.isInfinite(d)) {

			if (s.indexOf('E') != -1 && s.charAt(s.indexOf('E') - 1) != '-')
				d = Double
				        .valueOf(s.substring(0, s.indexOf('.') + 4) + s.substring(s.indexOf('E')));
			else
				d = new BigDecimal(Double.toString(d)).setScale(decimals, BigDecimal.ROUND_HALF_UP)
				        .doubleValue();

		}
		return d;
	}

	public double calculate(String num[], String op[], String par[]) {
		// order of operations
		String[] nums = new String[num.length];
		String[] op1 = new String[op.length];
		String[] par1 = new String[par.length];
		// Works on copies so the caller's arrays are left unchanged.
		for (int i = 0; i < nums.length; i++) {
			nums[i] = num[i];
		}
		for (int i = 0; i < op1.length; i++) {
			op1[i] = op[i];
		}
		for (int i = 0; i < par1.length; i++) {
			par1[i] = par[i];
		}
		op = op1;
		par = par1;

		// begPar keeps the latest "(", so the first ")" after it closes the innermost pair. That
		// group is evaluated recursively with its markers set to "abca", collapsed into
		// nums[begPar], which keeps the other markers of both ends that do not close each other,
		// and the scan restarts.
		int begPar = -1;
		for (int i = 0; i < par.length; i++) {

			if (par[i].startsWith("(")) {
				begPar = i;

			} else if (par[i].startsWith(")") && begPar != -1) {

				int endPar = i + 1;
				String open = par[begPar].substring(1), close = par[i].substring(1);

				// construct new num, op and par
				// + 1 for the last num
				String newNums[] = new String[endPar - begPar];
				String newPar[] = new String[newNums.length];
				String newOp[] = new String[newNums.length - 1];
				int c = 0;
				for (int j = begPar; j < endPar - 1; j++) {
					newNums[c] = nums[j];
					newOp[c] = op[j];
					newPar[c] = par[j];
					c += 1;
				}
				newPar[newPar.length - 1] = par[endPar - 1];
				newNums[newNums.length - 1] = nums[endPar - 1];
				newPar[0] = "abca";
				newPar[newPar.length - 1] = "abca";
				// get item one from new array and set new answer
				nums[begPar] = Double.toString(calculate(newNums, newOp, newPar));
				// remove elements from old array
				for (int k = begPar + 1; k < endPar; k++) {
					remover(nums, begPar + 1);
					remover(op, begPar);

				}
				par[begPar] = open.length() > close.length() ? open.substring(close.length())
				        : close.substring(open.length());
				par[begPar + 1] = "A";
				// remove parenthesis
				for (int k = begPar + 2; k < endPar + 1; k++) {
					remover(par, begPar + 1);
				}
				if (par[0].equals(")"))
					par[0] = "abca";
				begPar = -1;
				i = -1;

			}
		}

		double value;
		int counter = 0;

		// ^ is applied first, left to right: 2^3^2 is (2^3)^2 = 64.
		while (counter < op.length && op[counter] != null)
			if (op[counter].equals("^")) {
				value = Math.pow(Double.parseDouble(nums[counter]),
				        Double.parseDouble(nums[counter + 1]));
				nums[counter] = Double.toString(value);
				remover(nums, counter + 1);
				remover(op, counter);
			} else
				counter++;

		// Then * and / in one left-to-right pass, then + and -: 8/2*2 is 8.
		counter = 0;
		while (counter < op.length && op[counter] != null)
			if (op[counter].equals("*")) {
				value = Double.parseDouble(nums[counter]) * Double.parseDouble(nums[counter + 1]);
				nums[counter] = Double.toString(value);
				remover(nums, counter + 1);
				remover(op, counter);
			} else if (op[counter].equals("/") && op[counter] != null) {
				value = Double.parseDouble(nums[counter]) / Double.parseDouble(nums[counter + 1]);
				nums[counter] = Double.toString(value);
				remover(nums, counter + 1);
				remover(op, counter);
			} else
				counter++;

		counter = 0;
		while (counter < op.length && op[counter] != null)
			if (op[counter].equals("+")) {
				value = Double.parseDouble(nums[counter]) + Double.parseDouble(nums[counter + 1]);
				nums[counter] = Double.toString(value);
				remover(nums, counter + 1);
				remover(op, counter);
			} else if (op[counter].equals("-") && op[counter] != null) {
				value = Double.parseDouble(nums[counter]) - Double.parseDouble(nums[counter + 1]);
				nums[counter] = Double.toString(value);
				remover(nums, counter + 1);
				remover(op, counter);
			} else
				counter++;
		// Any operand left unconsumed makes the result 0; otherwise it is rounded to 5 decimals.
		for (int i = 1; i < nums.length; i++)
			if (nums[i] != "abc")
				return 0;
		return round(Double.parseDouble(nums[0]), 5);
	}
}
