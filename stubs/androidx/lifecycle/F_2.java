// Stand-in for the minified androidx.lifecycle ViewModel class F_2.
package androidx.lifecycle;

public abstract class F_2 {
}
