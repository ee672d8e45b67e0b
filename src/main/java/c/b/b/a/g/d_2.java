/*
 * Connects a finished c_2 task to a tj1 continuation. a() builds an e from this holder and that
 * task, and runs it on the stored executor.
 */
package c.b.b.a.g;

import c.b.b.a.e.a.tj1;

import java.util.concurrent.Executor;

public final class d_2<TResult, TContinuationResult> implements i<TResult> {
    public final Executor a;
    public final tj1<TResult, TContinuationResult> b;
    /**
     * c is typed to the continuation's result and is only stored here.
     */
    public final j<TContinuationResult> c;

    public d_2(Executor executor, tj1<TResult, TContinuationResult> continuation, j<TContinuationResult> target){
        this.a = executor;
        this.b = continuation;
        this.c = target;
    }


    @Override
    public final void a(final c_2<TResult> completedTask) {
        a.execute(new e(this, completedTask));
    }
}
