/*
 * Turns a calculator expression into the three arrays that calcBrain.calculate reads. setString
 * first rewrites the text with correctString (implicit zeros, implicit "*", square root and log10
 * spellings, missing ")"). calculateSp then replaces constants and function calls with numbers,
 * and setString sizes and fills num, op and par from the operands and operators that remain. A
 * function argument that is itself an expression is evaluated by calling setString on it and
 * passing the arrays to calcBrain, so that call overwrites num, op, par and s before the outer
 * setString rebuilds them. Call setRadians before setString, and read the getters before the next
 * setString.
 */
package com.talretra.java.micalc;

/**
 * Splits an infix expression into parallel arrays. num holds the operands. op holds the operator
 * after each operand, so it has one fewer entry than num. par holds the "(" or ")" markers of
 * each operand slot that no marker of the same slot closes, or "abc" for none.
 */
public class Convert {

	/**
	 * s keeps the rewritten expression from the latest setString, and the arrays are rebuilt on
	 * each call.
	 */
	String num[], op[], par[], s;
	stringToDouble stba;

	public String[] getNum() {
		return num;
	}

	public String[] getOp() {
		return op;
	}

	public String[] getPar() {
		return par;
	}

	/**
	 * True takes trig arguments and gives inverse-trig results in radians; false converts from and
	 * to degrees.
	 */
	private boolean radians = true;
	/**
	 * Evaluates compound function arguments while setString is still running.
	 */
	calcBrain calc = new calcBrain();

	public void setRadians(boolean radians) {
		this.radians = radians;
	}

	private int counter = 0;

	private String calculateSp(String s) {
		// The steps run innermost first: e, π, cot, asin, acos, atan, log10, log, square root,
		// cos, sin, tan, percent. asin, acos and atan must run before sin, cos and tan because
		// "asin(" contains "sin(", and percent runs after every function has been replaced by its
		// value.
		return percent(tan(sin(cos(sqrt(log(log10(atan(acos(asin(cot(pi(e(s)))))))))))));
	}

	/**
	 * The string must not be empty, since its first and last characters are read. Edits are made
	 * in place while the loop runs, and the loop re-reads s.length(), so each inserted character
	 * is visited in a later step. Example: "-2(3+1" becomes "0-2*(3+1)".
	 */
	private String correctString(String s) {
		// Open minus close parentheses seen so far; if positive at the end, that many ")" are
		// appended, and if negative nothing is added.
		int parcount = 0;

		// if there is - or + at the beginning of the string insert zero
		if (s.charAt(0) == '+' || s.charAt(0) == '-') {
			s = "0" + s;
		}

		// remove "(" at the end
		if (s.charAt(s.length() - 1) == '(') {
			s = s.substring(0, s.length() - 1);
		}

		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ')') {
				parcount--;
			}
			if (s.charAt(i) == '(') {
				parcount++;
			}
			// if there is (- or (+ insert zero after "("
			if (s.charAt(i) == '(' && (s.charAt(i + 1) == '-' || s.charAt(i + 1) == '+')) {
				// "(-4)" becomes "(0-4)", so the sign is a binary operator with a left operand.
				s = s.substring(0, i) + "(0" + s.substring(i + 1);
			}
			// if there is ")(" insert *
			if (i < s.length() - 1 && s.charAt(i) == ')' && s.charAt(i + 1) == '(') {
				s = s.substring(0, i) + ")*" + s.substring(i + 1);
			}
			// number like 3( turn it into 3*(
			if (i < s.length() - 1 && isNum(s.charAt(i)) && s.charAt(i + 1) == '(') {
				s = s.substring(0, i) + s.charAt(i) + "*" + s.substring(i + 1);
			}

			// if ) is next to number
			if (i < s.length() - 1 && s.charAt(i) == ')' && isNum(s.charAt(i + 1))) {
				s = s.substring(0, i) + ")*" + s.substring(i + 1);
			}
			// turn \u221a( into #$(
			if (s.charAt(i) == '\u221a' && s.charAt(i + 1) == '(') {
				// sqrt later finds its calls by "#$(", so both spellings of the root end in that
				// form.
				s = s.substring(0, i) + "#$" + s.substring(i + 1);
			}

			// turn \u221a150 into #$(150)
			if (s.charAt(i) == '\u221a' && s.charAt(i + 1) != '(') {
				// The root's operand, up to the next operator or the end, is wrapped: "√150+1"
				// gives "#$(150)+1". The added "(" and ")" are both visited by later steps, so
				// parcount stays balanced.
				s = s.substring(0, i) + "#$" + s.substring(i + 1);
				int indexO = s.indexOf("#$", i);
				int c = indexO;
				while (c < s.length() && !isOperator(s.charAt(c))) {
					c++;
				}
				String math = s.substring(indexO + 2, c);
				s = s.substring(0, indexO + 2) + "(" + math + ")" + s.substring(c);
			}
			// number followed by a function name: insert *
			if (i + 1 < s.length() - 1 && isNum(s.charAt(i))
					&& (s.charAt(i + 1) == 'c' || s.charAt(i + 1) == 't' || s.charAt(i + 1) == 's'
						|| s.charAt(i + 1) == 'l' || s.charAt(i + 1) == 'a')) {
				// The letters checked are the first letters of cos, cot, tan, sin, log, asin, acos
				// and atan, so "2sin(1)" gives "2*sin(1)".
				s = s.substring(0, i + 1) + "*" + s.substring(i + 1);
			}

			// turn "log10" into "logI"
			if (s.charAt(i) == 'g' && s.charAt(i + 1) == '1') {
				// Keeps "log", adds "I" and skips "10", so "log10(5)" gives "logI(5)", which log10
				// looks for and which the "log(" search of log no longer matches.
				s = s.substring(0, i + 1) + "I" + s.substring(i + 3);
			}
		}
		// add number of ")" missed.
		for (int i = 0; i < parcount; i++) {
			s += ")";
		}
		return s;
	}

	/**
	 * Called when operators sit at i and i+1. It wraps the second operator and the number after
	 * it, up to the next operator or the end, in parentheses after a 0, as correctString does
	 * for "(-": "2*-3+1" becomes "2*(0-3)+1".
	 */
	private String correctPar(String text, int i) {
		int nextOp = text.length();
		// Scanning downward, the last match is the lowest index past i+1, so nextOp is the first
		// operator after the number, or the length when none follows.
		for (int k = text.length() - 1; k > i + 1; k--) {
			if (isOperator(text.charAt(k))) {
				nextOp = k;
			}
		}
		return text.substring(0, i + 1) + "(0" + text.substring(i + 1, nextOp) + ")" + text.substring(nextOp);
	}

	/**
	 * Parses s into the num, op and par arrays.
	 */
	public void setString(String s) {

		this.s = correctString(s);
		this.s = calculateSp(this.s);

		int operatorCount = 0;
		// Counts the operators that separate operands: index 0 and a sign after 'E' (the exponent
		// in a value such as "1.0E-5" from Double.toString) are skipped. Two operators in a row
		// are rewritten by correctPar, and the loop goes on over the new text, also counting the
		// '-' in the inserted "(0-". Example: "2*-3" becomes "2*(0-3)" with two operators counted,
		// so three operand slots.
		for (int i = 1; i < this.s.length(); i++) {
			if (isOperator(this.s.charAt(i)) && this.s.charAt(i - 1) != 'E') {
				operatorCount++;

				if (i + 1 < this.s.length() && isOperator(this.s.charAt(i + 1))) {
					this.s = correctPar(this.s, i);
				}
			}
		}

		// One operand slot more than there are operators.
		num = new String[operatorCount + 1];

		for (int i = 0; i < num.length; i++) {
			// Slots start empty so digits can be appended with +=.
			num[i] = "";
		}

		op = new String[num.length - 1];
		par = new String[operatorCount + 1];

		for (int i = 0; i < par.length; i++) {
			// "abc" marks a slot with no parenthesis marker.
			par[i] = "abc";
		}
		// Index of the operand slot being filled.
		int cPlaceNum = 0;

		// A new slot starts at each operator that follows a non-operator. Digits, '.', 'E' and the
		// '-' after it (the exponent written by Double.toString) go to the current operand. Each
		// slot adds its markers, and a ")" drops a "(" of the same slot. Example: "2*(3+4)" gives
		// num [2,3,4], op [*,+], par [abc,(,)].
		for (int i = 0; i < this.s.length(); i++) {
			if (isOperator(this.s.charAt(i))) {
				// A slot break needs a non-operator before the operator, and not 'E', so the '-'
				// of an exponent stays inside the operand.
				if (i > 0 && !isOperator(this.s.charAt(i - 1)) && this.s.charAt(i - 1) != 'E') {
					cPlaceNum++;
					op[cPlaceNum - 1] = String.valueOf(this.s.charAt(i));
				}
			}
			if (isNum(this.s.charAt(i)) || this.s.charAt(i) == '.' || this.s.charAt(i) == 'E'
					|| (i > 0 && this.s.charAt(i) == '-' && this.s.charAt(i - 1) == 'E')) {
				// Characters outside these, such as parentheses, are not appended to any operand.
				num[cPlaceNum] += this.s.charAt(i);
			}
			if (this.s.charAt(i) == '(') {
				// Each "(" replaces "abc" or is appended, so a slot that opens two groups holds
				// "((".
				par[cPlaceNum] = par[cPlaceNum].replace("abc", "") + "(";
			}

			// A ")" in the last slot counts only where it ends the string, as set below.
			if (this.s.charAt(i) == ')' && cPlaceNum < par.length - 1) {
				par[cPlaceNum] = closeMarker(par[cPlaceNum]);
			}
		}
		// Each trailing ")" closes in the last slot, counted back from the end to the first other
		// character: in "2*(3)" the last slot's "(" is dropped by its closing ")", leaving "".
		for (int i = this.s.length() - 1; i >= 0 && this.s.charAt(i) == ')'; i--) {
			par[par.length - 1] = closeMarker(par[par.length - 1]);
		}
	}

	/**
	 * Replaces the first '%' with a number: the operand before it over 100, times the operand
	 * after it when one follows. The left operand runs from the last operator before '%', and that
	 * operator is put back in front of a non-negative result, while a negative result keeps its
	 * own '-'. Example: "2+50%4" gives mathA "+50", mathB "4", res 0.5*4, so "2+2.0".
	 */
	private String percent(String s) {
		int indexO = s.indexOf("%");

		if (indexO == -1)
			return s;
		else {
			int indexBeg = 0, indexEnd = -1;
			String mathA, mathB = "";
			double res = 0;
			// Keeps the last operator before '%', so indexBeg points at it, or stays 0 when there
			// is none.
			for (int i = 0; i < indexO; i++) {
				if (isOperator(s.charAt(i)))
					indexBeg = i;
			}
			mathA = s.substring(indexBeg, indexO);
			if (indexO < s.length()) {
				// The downward scan leaves indexEnd at the first operator after '%'; with none,
				// the right operand runs to the end.
				for (int i = s.length() - 1; i > indexO; i--) {
					if (isOperator(s.charAt(i)))
						indexEnd = i;
				}
				if (indexEnd == -1) {
					// A '%' that ends the string has no right operand.
					if (s.charAt(s.length() - 1) == '%')
						indexEnd = -1;

					else
						indexEnd = s.length();
				}
				if (indexEnd != -1)
					mathB = s.substring(indexO + 1, indexEnd);
			}
			if (!mathA.equals("")) {
				// A leading '*', '/' or '^' is stripped before parsing, while a '+' or '-' stays
				// as the sign.
				res = Double.valueOf(mathA.replaceFirst("^[*/^]", "")) / 100;

				if (!mathB.equals(""))
					res = res * Double.valueOf(mathB);
				else
					indexEnd = indexO;
			}
			if (res >= 0 && isOperator(mathA.charAt(0)))
				s = s.substring(0, indexBeg) + mathA.charAt(0) + res + s.substring(indexEnd);
			else
				s = s.substring(0, indexBeg) + res + s.substring(indexEnd);
			return s;
		}
	}

	/**
	 * "log(" is the natural logarithm (Math.log). The argument runs to the ')' that closes the
	 * name's '('. If it holds an operator or '(', it is first evaluated through setString and
	 * calcBrain. Every function below has the same shape.
	 */
	private String log(String s) {
		int indexO = s.indexOf("log(");
		while (indexO != -1) {
			// closePar starts at the name's own "(", so nested parentheses in the argument stay
			// inside it.
			String math = s.substring(indexO + 4, closePar(s, indexO));
			for (int i = 0; i < math.length(); i++)
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}

			double res = Math.log(Double.valueOf(math));
			// A negative result is written as "(0-x)" so its minus becomes a binary operator after
			// 0: ln(0.5) gives "(0-0.6931471805599453)". Both forms are wrapped so the result
			// stays one operand next to any operator.
			if (res >= 0)
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			else
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			// Searching again from the start finds the next call, since the replaced one no longer
			// contains "log(".
			indexO = s.indexOf("log(");
		}
		return s;
	}

	private String log10(String s) {
		// The "logI(" spelling comes from correctString, and the argument begins five characters
		// on.
		for (int indexO = s.indexOf("logI("); indexO != -1; indexO = s.indexOf("logI(")) {
			String math = s.substring(indexO + 5, closePar(s, indexO));

			for (int i = 0; i < math.length(); i++) {
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}
			}

			double res = Math.log10(Double.valueOf(math));

			if (res >= 0) {
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			} else {
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			}
		}
		return s;
	}

	private String pi(String s) {
		int indexO = s.indexOf("\u03c0");
		while (indexO != -1) {
			// A digit right before π gets a "*": "2π" gives "2*3.141592653589793".
			s = s.substring(0, indexO) + (indexO > 0 && isNum(s.charAt(indexO - 1)) ? "*" : "") + Math.PI
					+ s.substring(indexO + 1);
			indexO = s.indexOf("\u03c0");
		}

		return s;
	}

	private String e(String s) {
		int indexO = s.indexOf("e");
		while (indexO != -1) {
			// Each lowercase 'e' is read as the constant, and a digit before it gets a "*": "3e"
			// gives "3*2.718281828459045".
			s = s.substring(0, indexO) + (indexO > 0 && isNum(s.charAt(indexO - 1)) ? "*" : "") + Math.E
					+ s.substring(indexO + 1);
			indexO = s.indexOf("e");
		}
		return s;
	}

	private String cos(String s) {
		int indexO = s.indexOf("cos(");
		while (indexO != -1) {
			String math = s.substring(indexO + 4, closePar(s, indexO));
			for (int i = 0; i < math.length(); i++)
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}
			double res;
			// In degree mode the argument is converted first, so cos(60) gives about 0.5.
			if (radians)
				res = Math.cos(Double.valueOf(math));
			else
				res = Math.cos(Math.toRadians(Double.valueOf(math)));
			if (res >= 0)
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			else
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			indexO = s.indexOf("cos(");
		}
		return s;
	}

	private String cot(String s) {
		int indexO = s.indexOf("cot(");
		while (indexO != -1) {
			String math = s.substring(indexO + 4, closePar(s, indexO));
			for (int i = 0; i < math.length(); i++)
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}

			double angle = Double.valueOf(math);
			if (!radians)
				angle = Math.toRadians(angle);
			// Cotangent is taken as cos over sin of the same angle, so 45 degrees gives about 1.
			double res = Math.cos(angle) / Math.sin(angle);
			if (res >= 0)
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			else
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			indexO = s.indexOf("cot(");
		}
		return s;
	}

	private String sin(String s) {
		int indexO = s.indexOf("sin(");
		while (indexO != -1) {
			String math = s.substring(indexO + 4, closePar(s, indexO));
			for (int i = 0; i < math.length(); i++) {
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}
			}
			double res;
			if (radians)
				res = Math.sin(Double.valueOf(math));
			else
				res = Math.sin(Math.toRadians(Double.valueOf(math)));
			if (res >= 0)
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			else
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			indexO = s.indexOf("sin(");
		}
		return s;
	}

	private String tan(String s) {
		int indexO = s.indexOf("tan(");
		while (indexO != -1) {
			String math = s.substring(indexO + 4, closePar(s, indexO));
			for (int i = 0; i < math.length(); i++)
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}
			double res;
			if (radians)
				res = Math.tan(Double.valueOf(math));
			else
				res = Math.tan(Math.toRadians(Double.valueOf(math)));
			if (res >= 0)
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			else
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			indexO = s.indexOf("tan(");
		}
		return s;
	}

	private String asin(String s) {
		int indexO = s.indexOf("asin(");
		while (indexO != -1) {
			String math = s.substring(indexO + 5, closePar(s, indexO));
			for (int i = 0; i < math.length(); i++)
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}
			double res = Math.asin(Double.valueOf(math));
			// The inverse functions convert their result rather than their argument, so asin(1) in
			// degree mode gives 90.0.
			if (!radians)
				res = Math.toDegrees(res);
			if (res >= 0)
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			else
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			indexO = s.indexOf("asin(");
		}
		return s;
	}

	private String acos(String s) {
		int indexO = s.indexOf("acos(");
		while (indexO != -1) {
			String math = s.substring(indexO + 5, closePar(s, indexO));
			for (int i = 0; i < math.length(); i++)
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}
			double res = Math.acos(Double.valueOf(math));
			if (!radians)
				res = Math.toDegrees(res);
			if (res >= 0)
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			else
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			indexO = s.indexOf("acos(");
		}
		return s;
	}

	private String atan(String s) {
		int indexO = s.indexOf("atan(");
		while (indexO != -1) {
			String math = s.substring(indexO + 5, closePar(s, indexO));
			for (int i = 0; i < math.length(); i++)
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}
			double res = Math.atan(Double.valueOf(math));
			if (!radians)
				res = Math.toDegrees(res);
			if (res >= 0)
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			else
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			indexO = s.indexOf("atan(");
		}
		return s;
	}

	private String sqrt(String s) {
		// Finds calls by the "#$(" form that correctString writes, and the argument starts three
		// characters on.
		int indexO = s.indexOf("#$(");
		while (indexO != -1) {
			String math = s.substring(indexO + 3, closePar(s, indexO));
			for (int i = 0; i < math.length(); i++)
				if (isOperator(math.charAt(i)) || math.charAt(i) == '(') {
					setString(math);
					math = Double.toString(calc.calculate(getNum(), getOp(), getPar()));
				}
			double res = Math.sqrt(Double.valueOf(math));
			if (res >= 0)
				s = s.substring(0, indexO) + "(" + res + ")" + s.substring(closePar(s, indexO) + 1);
			else
				s = s.substring(0, indexO) + "(0" + res + ")" + s.substring(closePar(s, indexO) + 1);
			indexO = s.indexOf("#$(");
		}
		return s;
	}

	/**
	 * A slot's markers after a ")": it drops the slot's own "(" that it closes, or is added.
	 */
	private String closeMarker(String marker) {
		// Examples: "((" gives "(", "(" gives "", "abc" gives ")" and ")" gives "))".
		return marker.endsWith("(") ? marker.substring(1) : marker.replace("abc", "") + ")";
	}

	/**
	 * Index of the ')' that closes the first '(' at or after indexO, or -1.
	 */
	private int closePar(String s, int indexO) {
		int depth = 0;
		for (int i = s.indexOf('(', indexO); i < s.length(); i++) {
			if (s.charAt(i) == '(')
				depth++;
			// depth skips nested pairs, so for "sin(2*(3+1))" from 0 the result is 11, the last
			// ')'.
			if (s.charAt(i) == ')' && --depth == 0)
				return i;
		}
		return -1;
	}

	private boolean isOperator(char t) {
		// Only the five binary operators count; parentheses, '%' and '.' do not.
		return t == '+' || t == '-' || t == '*' || t == '/' || t == '^';
	}

	private boolean isNum(char t) {
		// ASCII digits only, so '.' and 'E' are checked separately by callers.
		return t == '1' || t == '2' || t == '3' || t == '4' || t == '5' || t == '6' || t == '7' || t == '8'
				|| t == '9' || t == '0';
	}
}
