package callback;

/**
 * An item of a paged list was clicked; bean is the item's bean.
 */
public interface OnPageItemClickListener {

    /**
     * bean is untyped, so implementations cast it to the list's bean class.
     */
    void onItemClick(int position, Object bean);
}
