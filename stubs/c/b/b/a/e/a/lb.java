// Stand-in for the Google Mobile Ads SDK's adapter creator under its short build name
// c.b.b.a.e.a.lb: only the constructor MainActivity calls.
package c.b.b.a.e.a;

public class lb {
}
