/*
 * Runs a client API call that, once connected, invokes zzb on the client's zzq service with a zzl
 * callback wrapping this call and the stored string, passed unchanged.
 */
package com.google.android.gms.internal.appinvite;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzi extends zzh {
    private final String argument;

    public zzi(zzf parent, GoogleApiClient googleApiClient, String str) {
        super(googleApiClient);
        this.argument = str;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // No richer result type is built on failure; the Status itself is returned as the Result,
        // so callers see only the status code.
        return status;
    }

    @Override
    protected final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // A RemoteException here is passed on to the caller, which fails the pending call.
        ((zzq) ((zzm) anyClient).zzq()).zzb(new zzl(this), this.argument);
    }
}
