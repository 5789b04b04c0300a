package unnamed;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import kotlinx.coroutines.DispatchedCoroutine;

/**
 * Library pieces of AppUtils moved here verbatim (left out of the build): nothing in the app calls
 * them. pool is an androidx Pools-style pool (ObjectPool); findTargetNode is kotlinx.coroutines'
 * updateUndispatchedCompletion (UndispatchedCoroutine, IdentityContextElement); checkStringIfFalse
 * is Preconditions.checkState (ErrorReporter); runSuspended and andCombine are kotlinx.coroutines'
 * internal suspend-call and foldCopies context merging (CallbackFactory, Transform, EmptyContext).
 */
final class AppUtilsLibrary {
    public static final ObjectPool pool = new ObjectPool(6);

    /**
     * Walks the caller frames upward from field, stores receiver and value in the first
     * UndispatchedCoroutine it finds, and returns that coroutine. Returns null if field is not a
     * CoroutineStackFrame, if receiver has no IdentityContextElement entry, or if the walk reaches a
     * DispatchedCoroutine or the end of the chain first.
     */
    public static final UndispatchedCoroutine findTargetNode(PlanetSink field, Transform receiver, Object value) {
        if (!((field instanceof CoroutineStackFrame))) {
            return null;
        }

        if (receiver.toSink(IdentityContextElement.INSTANCE) == null) {
            return null;
        }

        CoroutineStackFrame startField = (CoroutineStackFrame) field;

        UndispatchedCoroutine undField = null;

        CoroutineStackFrame parentField = startField;

        while (true) {
            if (parentField instanceof DispatchedCoroutine) {
                break;
            }

            // The step to the caller comes before the type check, so field itself is never taken
            // as the target.
            parentField = parentField.getCallerFrame();
            if (parentField == null) {
                break;
            }

            if (parentField instanceof UndispatchedCoroutine) {
                undField = (UndispatchedCoroutine) parentField;
                break;
            }
        }


        if (undField != null)
            undField.saveContext(receiver, value);

        return undField;
    }

    /**
     * Reports err through ErrorReporter.report instead of throwing here.
     */
    public static void checkStringIfFalse(String err, boolean cond) {
        if (!cond)
            ErrorReporter.report(err);
    }

    /**
     * The suspension marker is passed through unchanged so the caller suspends. Any other result
     * from createCallback is replaced by Unit.INSTANCE.
     */
    public static final Object runSuspended(CallbackFactory prOf, String r, BaseContinuation cr) {
        Object v = prOf.createCallback(r, new CallbackLambda(8), cr);

        if (v == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return v;
        } else {
            return Unit.INSTANCE;
        }
    }

    /**
     * If neither transform yields true when evaluated with ContextFoldLambda(2), the two are
     * chained directly. Otherwise prOf is folded into EmptyContext with ContextFoldLambda(3), and
     * other is folded with ContextFoldLambda(4) only when it yielded true.
     */
    public static final Transform andCombine(Transform prOf, Transform other, boolean b) {
        boolean v1 = ((Boolean) prOf.evaluate(Boolean.FALSE, new ContextFoldLambda(2))).booleanValue();
        boolean v2 = ((Boolean) other.evaluate(Boolean.FALSE, new ContextFoldLambda(2))).booleanValue();

        if (!v1 && !v2) {
            return prOf.andThen(other);
        } else {
            ContextFoldLambda folder = new ContextFoldLambda(3);
            EmptyContext empty = EmptyContext.INSTANCE;
            Object otherPart = v2 ? other.evaluate(empty, new ContextFoldLambda(4)) : other;
            return ((Transform) prOf.evaluate(empty, folder)).andThen((Transform) otherPart);
        }
    }
}
