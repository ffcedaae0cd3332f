/* Stand-in for the maker's SimulScan engine library: the values an engine parameter takes. */
package com.symbol.emdk.simulscan.parameters;

public abstract class SupportedValue {
}
