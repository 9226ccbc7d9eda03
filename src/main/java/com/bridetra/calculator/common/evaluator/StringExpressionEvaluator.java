/*
 * Evaluates an infix string of numbers, + - * / and parentheses exactly, keeping every
 * intermediate value as BigDecimal text from StringArithmetic and returning the result as a
 * string. markUnaryMinus tags sign minuses as '~', toPostfix fills the operands stack in postfix
 * order with the help of the operators stack, and calculate reverses and folds that stack.
 * evaluate builds a fresh instance per call because both stacks are instance fields.
 */
package com.bridetra.calculator.common.evaluator;

import java.util.Collections;
import java.util.Stack;

/*******************************************************************************
 * Class that converts an algebraic expression into postfix notation and then
 * evaluates it.
 *******************************************************************************/

public class StringExpressionEvaluator {

	/**
	 * Receives the postfix output: number tokens and the operators popped from the operators
	 * stack, in one sequence.
	 */
	private Stack<String> operands = new Stack<String>();
	private Stack<Character> operators = new Stack<Character>();

	// Indexed by operator character minus '('
	private int[] priorities = { 0, 3, 2, 1, -1, 1, 0, 2 };

	public static String evaluate(String express) {

		StringExpressionEvaluator evaluator = new StringExpressionEvaluator();
		try {
			return evaluator.calculate(markUnaryMinus(express));
		} catch (Exception e) {
			// Failures come back as this fixed error text rather than a number, so callers must
			// test for it before parsing the result.
			return "表达式错误";
		}
	}

	/* op1 operator op2 */
	private String applyOperator(String op1, String op2, char operator) {

		String result = "";
		switch (operator) {
		case '+':

			result = StringArithmetic.addStrings(op1, op2);

			break;
		case '-':

			result = StringArithmetic.subtractStrings(op1, op2);

			break;
		case '*':

			result = StringArithmetic.multiplyStrings(op1, op2);
			break;
		case '/':
			result = StringArithmetic.divideStrings(op1, op2);
			break;
		}
		return result;
	}

	/* Returns true if ch is +,-,*,/,(,) false otherwise. */
	private boolean isOperator(char ch) {

		if (ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == '('
				|| ch == ')')
			return true;
		else
			return false;
	}

	/* -1*3 ~1*3 */
	private static String markUnaryMinus(String expression) {

		char[] chars = expression.toCharArray();
		for (int i = 0; i < chars.length; i++) {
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
		// A leading "-(" cannot be a number sign, so it becomes "0-(": "-(2+3)" is 0-(2+3).
		if (chars.length > 1 && chars[0] == '~' && chars[1] == '(') {
			chars[0] = '-';
			return "0" + new String(chars);
		} else {
			return new String(chars);
		}
	}

	/* Convert expression to postfix mode (stack-based) */
	private void toPostfix(String expression) {

		// The ',' sentinel marks the bottom of the stack; the precedence loop and the final flush
		// stop at it.
		operators.push(',');

		char[] chars = expression.toCharArray();
		int numLen = 0;
		int start = 0;

		for (int index = 0; index < chars.length; index++) {
			char ch = chars[index];
			if (this.isOperator(ch)) {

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

					// A ')' flushes operators down to the matching '(' and then discards the '(';
					// with no '(' left the stack runs empty and evaluate returns the error text.
					while (operators.peek() != '(') {
						operands.push(String.valueOf(operators.pop()));
					}
					operators.pop();
				} else {

					// Example "2+3*4": '*' meets '+' on the stack, and priority 1 is below 2, so
					// nothing pops and the output becomes 2 3 4 * +.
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

		// Flushes the number that ends the expression, such as "4" in "2+3*4".
		if (numLen > 1 || (numLen == 1 && !isOperator(chars[start]))) {

			operands.push(new String(chars, start, numLen));
		}

		while (operators.peek() != ',') {
			operands.push(String.valueOf(operators.pop()));
		}
	}

	/* Returns true if op1.precedence<=op2.precedence */
	public boolean hasPrecedence(char op1, char op2) {
		// By the table, '+' and '-' are 1, '*' and '/' are 2, '(' is 0 and ',' is -1.
		return this.priorities[op2 - '('] >= this.priorities[op1 - '('];
	}

	/* Calculates the expression and returns the result */
	public String calculate(String expression) {

		Stack<String> resultStack = new Stack<String>();

		this.toPostfix(expression);

		Collections.reverse(this.operands);

		while (!operands.isEmpty()) {
			String token = operands.pop();
			String result;
			// Negative numbers start with '~', so the first character is enough to tell an
			// operator token from a number.
			if (this.isOperator(token.charAt(0))) {
				// The right operand is on top of the stack, so it is popped first.
				String op2 = resultStack.pop();
				String op1 = resultStack.pop();
				result = this.applyOperator(op1.replace("~", "-"),
						op2.replace("~", "-"), token.charAt(0));
			} else {
				result = token.replace("~", "-");
			}
			resultStack.push(result);
		}

		return resultStack.pop();
	}

}
