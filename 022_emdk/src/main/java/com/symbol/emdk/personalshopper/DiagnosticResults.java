package com.symbol.emdk.personalshopper;

/**
 * Result codes of the Diagnostic calls, carried by their exceptions.
 */
public enum DiagnosticResults {
	SUCCESS(0),
	FAILURE(1),
	INVALID_OBJECT(2),
	INVALID_VALUE(3);

	private final int id;

	DiagnosticResults(int id) {
		this.id = id;
	}

	public int getValue() {
		return id;
	}
}
