/*
 * Runs a client API call that, once connected, invokes zza on the client's zzq service with a zzj
 * callback wrapping this call and the stored string.
 */
package com.google.android.gms.internal.appinvite;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzg extends zzh {
    private final String argument;

    public zzg(zzf parent, GoogleApiClient googleApiClient, String str) {
        super(googleApiClient);
        this.argument = str;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // Status implements Result, so a failed call's result is just its Status.
        return status;
    }

    @Override
    protected final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzq) ((zzm) anyClient).zzq()).zza(new zzj(this), this.argument);
    }
}
