/*
 * Kotlin no-argument lambda that steps a shared Ref.IntRef counter by an amount chosen by mode,
 * then asks the controller to refresh its split summary. The counter is held by reference, so the
 * change is seen by whoever holds the same IntRef.
 */
package unnamed;

import app.map.overlay.UpdateSplitSummaryAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class CounterAdjustAction extends Lambda<Unit> implements Function0<Unit> {
	public final int mode;
	public final Object counter;
	public final Object controller;

	public CounterAdjustAction(final int mode, final Object counter, final Object controller) {
		super(0);
		this.mode = mode;
		this.counter = counter;
		this.controller = controller;
	}

	@Override
	public final Unit invoke() {
		// Modes 0 and 1 move the counter by +60 and -60, and modes 2 and 3 by +1 and -1; for
		// example, mode 1 on 125 leaves 65. Any other mode throws NullPointerException through
		// throw null.
		switch (mode) {
		case 0:
			((Ref.IntRef) counter).element += 60;
			((UpdateSplitSummaryAction) controller).updateSplitSummary();
			return Unit.INSTANCE;
		case 1:
			((Ref.IntRef) counter).element -= 60;
			((UpdateSplitSummaryAction) controller).updateSplitSummary();
			return Unit.INSTANCE;
		case 2:
			((Ref.IntRef) counter).element++;
			((UpdateSplitSummaryAction) controller).updateSplitSummary();
			return Unit.INSTANCE;
		case 3:
			((Ref.IntRef) counter).element--;
			((UpdateSplitSummaryAction) controller).updateSplitSummary();
			return Unit.INSTANCE;
		default:
			throw null;
		}
	}
}
