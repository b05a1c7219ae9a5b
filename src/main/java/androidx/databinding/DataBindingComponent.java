package androidx.databinding;

/**
 * The data-binding compiler's component interface, written by hand since no compiler runs; the
 * app's binding adapters are static, so it declares no getters.
 */
public interface DataBindingComponent {
}
