/*
 * Remote call that asks the client's zzg service, via zzc, with an appset zza built from two nulls
 * and a zzo holding the owner and the task completion source.
 */
package com.google.android.gms.internal.appset;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzm implements RemoteCall {
    public final zzp zza;

    public zzm(zzp owner) {
        this.zza = owner;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        ((zzg) ((zzd) obj).zzq()).zzc(new com.google.android.gms.appset.zza(null, null), new zzo(this.zza, (TaskCompletionSource) obj2));
    }
}
