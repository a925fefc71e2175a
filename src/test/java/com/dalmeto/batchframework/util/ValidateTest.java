/*
 * Checks Validate's helpers. valueInt parses a setting, or throws a ValidationException whose
 * message names the component and key together with the bad text. checkMinimum accepts a value
 * equal to its minimum and refuses one below it. isNotNull refuses null.
 */
package com.dalmeto.batchframework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValidateTest {

	@Test
	void badSettingsGiveValidationExceptions() throws Exception {
		assertEquals(5, Validate.valueInt("Parser", "number", "5"));
		ValidationException notNumber = assertThrows(ValidationException.class,
			() -> Validate.valueInt("Parser", "number", "two"));
		// The message joins the component and key with a dot, so "Parser" and "number" appear as
		// "Parser.number".
		assertTrue(notNumber.getMessage().contains("Parser.number is not a number: two"));

		// Passing the minimum itself shows that the bound is inclusive: 0 against a minimum of 0
		// is accepted.
		Validate.checkMinimum("Parser", "pacing", 0, 0);
		ValidationException underMinimum = assertThrows(ValidationException.class,
			() -> Validate.checkMinimum("Parser", "pacing", -1, 0));
		assertTrue(underMinimum.getMessage().contains("Parser.pacing (-1) is less than its minimum 0"));

		Validate.isNotNull("Parser", "com.example.Consumer");
		assertThrows(ValidationException.class, () -> Validate.isNotNull("Parser", null));
	}
}
