/*
 * Stand-in for the ZBar Android binding's SymbolSet: the codes found by the last scan.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;

/**
 * A mutable ArrayList here, unlike ZBar's read-only collection.
 */
public class SymbolSet extends ArrayList<Symbol> {
}
