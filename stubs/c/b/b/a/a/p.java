// Stand-in for Google Mobile Ads' request configuration under its short build name c.b.b.a.a.p:
// only the fields this app reads. -1 means unset.
package c.b.b.a.a;

public class p {
    public int a = -1;
    public int b = -1;
}
