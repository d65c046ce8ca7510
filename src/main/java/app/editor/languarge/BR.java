package app.editor.languarge;

/** Variable ids of the editor's layouts, as MusicItemBindingImpl.setVariable reads them. */
public class BR {
    /**
     * The ids are matched by number, so renumbering one needs the same change wherever it is read.
     */
    public static final int musicItemModel = 1;
    public static final int musicItem = 6;
    public static final int name = 7;
    public static final int position = 8;
    public static final int selected = 9;
}
