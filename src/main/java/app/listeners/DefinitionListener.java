package app.listeners;

/**
 * Told when the reader taps a word whose meaning is wanted.
 */
public interface DefinitionListener {
    /**
     * The word as tapped; lowercasing is left to fetchDefinition.
     */
    void onDefinitionRequested(String word);
}
