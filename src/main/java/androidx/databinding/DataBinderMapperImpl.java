package androidx.databinding;

/**
 * The app's mapper, which the data binding compiler would make: the program's mapper and, through
 * collectDependencies, the modules'. The full editor's mapper is no module's dependency, so it is
 * added here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.synerix.android.mix.recorderpro.DataBinderMapperImpl());
        addMapper(new com.synerix.android.lib.media.fulleditor.DataBinderMapperImpl());
    }
}
