package androidx.databinding;

/**
 * The app's mapper, which the data binding compiler would make: the program's mappers, with the
 * modules' through collectDependencies. Each is added by name, so that a module's layouts bind
 * once its mapper is in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Mappers are added by class name as strings, so this compiles whether or not a module's
     * mapper is in the build. The merged mapper asks the added mappers in turn.
     */
    DataBinderMapperImpl() {
        addMapper("com.synerix.android.mix.recorderpro.DataBinderMapperImpl");
        addMapper("com.synerix.android.lib.media.fulleditor.DataBinderMapperImpl");
        addMapper("com.synerix.android.lib.recorder.DataBinderMapperImpl");
        addMapper("com.synerix.android.lib.media.editor.DataBinderMapperImpl");
        addMapper("com.synerix.android.lib.feedback.DataBinderMapperImpl");
        addMapper("com.synerix.lib.imgselector.DataBinderMapperImpl");
    }
}
