package app.export;

import java.util.HashMap;

/** Process-wide holder through which the editor hands the export parameters to the save screen. */
public final class SaveParamsCache {
    private static final SaveParamsCache INSTANCE = new SaveParamsCache();
    /**
     * Entries live as long as the process unless a caller removes them.
     */
    public final HashMap<String, Object> params = new HashMap<>();

    public static SaveParamsCache instance() {
        return INSTANCE;
    }
}
