package unnamed;

/**
 * Marker for screens drawn in the play area; declares nothing of its own.
 */
public interface UIConstants {
}
