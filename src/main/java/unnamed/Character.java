package unnamed;

/**
 * A party a text label reports to or draws through; it declares no members of its own.
 */
public interface Character {}
