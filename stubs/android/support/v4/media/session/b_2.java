// Stand-in for the minified class b_2 that R8 placed in this package; kind 16 takes it as its (unused) view-model store.
package android.support.v4.media.session;

public class b_2 {
}
