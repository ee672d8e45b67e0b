package app.data.dao;

/**
 * Declares no methods, so implementing it adds no obligations to a class.
 */
public interface NoteMarker {
}
