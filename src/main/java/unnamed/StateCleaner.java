/*
 * ViewModel that, when cleared, empties its ObjectList if the list holds no entries and otherwise
 * reads the first entry and calls ErrorReporter.report().
 */
package unnamed;

public class StateCleaner extends ViewModelBase {
    public static final IndexedFactory pool = new IndexedFactory(20);
    public final ObjectList list = new ObjectList();

    @Override
    public final void onCleared() {
        ObjectList objectList = this.list;
        int i = objectList.size;
        // With size 0 or less the loop runs zero times, so only size is reset.
        if (i <= 0) {
            Object[] objArr = objectList.items;
            int i2 = 0;
            while (i2 < i) {
                objArr[i2] = null;
                i2++;
            }
            objectList.size = 0;
            return;
        }
        objectList.get(0).getClass();
        ErrorReporter.report();
    }
}
