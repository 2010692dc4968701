// Stand-in for the support library's DefaultItemAnimator: the stand-in RecyclerView plays no animations.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
