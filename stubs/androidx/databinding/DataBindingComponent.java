// Stand-in for androidx.databinding:databinding-runtime (DataBindingComponent), not served.
package androidx.databinding;

/** Holds binding adapters of instance methods; the program has none. */
public interface DataBindingComponent {
}
