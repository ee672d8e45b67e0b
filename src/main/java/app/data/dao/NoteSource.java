package app.data.dao;

/**
 * Declares no methods. NoteDaoImpl implements it, so its queries are reached through the concrete
 * class.
 */
public interface NoteSource {
}
