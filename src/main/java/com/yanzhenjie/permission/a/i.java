/*
 * Reports permissions as granted only when two fixed checkers both agree, for both varargs and
 * list input.
 */
package com.yanzhenjie.permission.a;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * <p>Composite permission checker, through a combination of two permission checkers completed permission check.</p>
 */
public final class i implements k {

    private static final k a = new r();
    private static final k b = new u_2();

    @Override
    public boolean a(@NonNull Context context, @NonNull String... permissions) {
        // The && short-circuits, so checker b runs only when checker a reports the permissions as
        // granted.
        return a.a(context, permissions) && b.a(context, permissions);
    }

    @Override
    public boolean a(@NonNull Context context, @NonNull List<String> permissions) {
        return a.a(context, permissions) && b.a(context, permissions);
    }
}
