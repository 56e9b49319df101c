/*
 * Stand-in for the AWS SDK's S3ClientOptions: only path-style access, the one option the app sets.
 */
package com.amazonaws.services.s3;

public class S3ClientOptions {
    private boolean pathStyleAccess;

    public S3ClientOptions setPathStyleAccess(boolean pathStyleAccess) {
        this.pathStyleAccess = pathStyleAccess;
        return this;
    }

    public boolean isPathStyleAccess() {
        return pathStyleAccess;
    }
}
