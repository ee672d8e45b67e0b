// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase: only what this app uses. The app reaches
// the database through the framework wrapper b.u.a.f.a_2 and its field b.
package b.u.a;

public interface b_2 {
}
