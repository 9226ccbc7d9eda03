/*
 * Evaluates an infix string of numbers, + - * / and parentheses to a double. Sign minuses are
 * first rewritten as '~' so they stay inside number tokens. toPostfix then moves tokens into the
 * operands stack in postfix order, using the operators stack with ',' at the bottom. calculate
 * reverses that stack and folds it with a result stack through DoubleArithmetic's string methods;
 * both stacks are instance state, and evaluate builds a fresh instance per call.
 */
package com.bridetra.calculator.common.evaluator;

import java.util.Collections;
import java.util.Stack;

public class ExpressionEvaluator {

	private Stack<String> operands = new Stack<String>();
	private Stack<Character> operators = new Stack<Character>();

	// Indexed by operator character minus '('
	private int[] priorities = { 0, 3, 2, 1, -1, 1, 0, 2 };

	/**
	 * Any exception, such as unbalanced parentheses emptying a stack, a zero divisor or a
	 * malformed number, yields NaN instead.
	 */
	public static double evaluate(String express) {


		ExpressionEvaluator evaluator = new ExpressionEvaluator();
		try { 
			return evaluator.calculate(markUnaryMinus(express));
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	private String applyOperator(String op1, String op2, char operator) {

		String result = "";
		switch (operator) {
		case '+':

			// Each result goes back to text through String.valueOf, which can use exponent form
			// such as "1.0E-5"; the arithmetic methods parse that form again.
			result = String.valueOf(DoubleArithmetic.addStrings(op1, op2));

			break;
		case '-':

			result = String.valueOf(DoubleArithmetic.subtractStrings(op1, op2));

			break;
		case '*':

			result = String.valueOf(DoubleArithmetic.multiplyStrings(op1, op2));
			break;
		case '/':

			result = String.valueOf(DoubleArithmetic.divideStrings(op1, op2));
			break;
		}
		return result;
	}

	private boolean isOperator(char ch) {

		if (ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == '('
				|| ch == ')') {
			return true;
		} else {
			return false;
		}
	}

	private static String markUnaryMinus(String expression) {

		char[] chars = expression.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// A minus at the start or after an operator, '(' or an exponent letter is a sign:
			// "3*-2" becomes "3*~2" and "2E-3" becomes "2E~3".
			if (chars[i] == '-') {
				if (i == 0) {
					chars[i] = '~';
				} else {
					char c = chars[i - 1];
					if (c == '+' || c == '-' || c == '*' || c == '/'
							|| c == '(' || c == 'E' || c == 'e') {
						chars[i] = '~';
					}
				}
			}
		}
		// A leading "~(" turns into "0-(", so "-(2+3)" is evaluated as 0-(2+3).
		if (chars.length > 1 && chars[0] == '~' && chars[1] == '(') {
			chars[0] = '-';
			return "0" + new String(chars);
		} else {
			return new String(chars);
		}
	}

	private void toPostfix(String expression) {

		operators.push(',');

		char[] chars = expression.toCharArray();
		int numLen = 0;
		int start = 0;

		for (int index = 0; index < chars.length; index++) {
			char ch = chars[index];
			if (this.isOperator(ch)) {
				// ch-----new operator

				if (numLen == 1 && ch == '(' && chars[start] == '~') {
					// A sign before '(' negates the group: "~(" is read as "~1*(", with this '*'
					// stacked above the others so it binds first, as "6/~(2)" is 6/(-1*2).
					operands.push("~1");
					operators.push('*');
				} else if (numLen > 0) {
					operands.push(new String(chars, start, numLen));
				}

				char op = operators.peek();

				if (ch == ')') {

					while (operators.peek() != '(') {
						operands.push(String.valueOf(operators.pop()));
					}
					operators.pop();
				} else {

					// Pops stacked operators whose priority is at least the incoming one's,
					// stopping at '(' (priority 0) or the ',' sentinel; equal priorities pop, so
					// "8-3-2" gives 8 3 - 2 - and equals 3.
					while (!(ch == '(' || op == ',' || this.hasPrecedence(ch,
							op) == false)) {
						operands.push(String.valueOf(operators.pop()));
						op = operators.peek();
					}
					operators.push(ch);
				}

				start = index + 1;
				numLen = 0;
			} else {

				numLen++;
			}
		}

		if (numLen > 1 || (numLen == 1 && !isOperator(chars[start]))) {

			operands.push(new String(chars, start, numLen));
		}

		while (operators.peek() != ',') {
			operands.push(String.valueOf(operators.pop()));
		}
	}

	public boolean hasPrecedence(char op1, char op2) {
		return priorities[op2 - '(' ]>= priorities[op1 - '(' ];
	}

	public double calculate(String expression) {

		Stack<String> resultStack = new Stack<String>();

		this.toPostfix(expression);
		Collections.reverse(this.operands);

		while (!operands.isEmpty()) {
			String token = operands.pop();
			String result;
			// Negative numbers begin with '~', not '-', so a token's first character alone tells
			// an operator from a number.
			if (this.isOperator(token.charAt(0))) {
				String op2 = resultStack.pop();
				String op1 = resultStack.pop();
				result = this.applyOperator(op1.replace("~", "-"),
						op2.replace("~", "-"), token.charAt(0));
			} else {
				result = token.replace("~", "-");
			}
			resultStack.push(result);
		}

		return Double.valueOf(resultStack.pop());
	}

}
