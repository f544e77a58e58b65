// Stand-in for the minified androidx.lifecycle view-model factory type H_2.
package androidx.lifecycle;

public interface H_2 {
}
