/*
 * Stand-in for the AWS SDK's S3 client: the S3 service can't be reached from here and the app sets
 * no endpoint, so objects are kept in a local folder instead, <root>/<bucket>/<key>, where root is
 * the system property "s3.standin.dir" (default: <java.io.tmpdir>/s3-stand-in). putObject copies
 * the file in chunks, reporting each chunk to the request's progress listener, then COMPLETED, or
 * FAILED when the file can't be read or written.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class AmazonS3Client {
    private static final int CHUNK = 8192;

    private final BasicSessionCredentials credentials;
    private S3ClientOptions options = new S3ClientOptions();

    public AmazonS3Client(BasicSessionCredentials credentials) {
        this.credentials = credentials;
    }

    public void setS3ClientOptions(S3ClientOptions options) {
        this.options = options;
    }

    public static File root() {
        return new File(System.getProperty("s3.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "s3-stand-in").getPath()));
    }

    public URL generatePresignedUrl(GeneratePresignedUrlRequest request) {
        try {
            return new File(new File(root(), request.getBucketName()), request.getKey()).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void putObject(PutObjectRequest request) {
        ProgressListener listener = request.getGeneralProgressListener();
        File target = new File(new File(root(), request.getBucketName()), request.getKey());
        boolean ok = credentials != null && credentials.getAWSAccessKeyId() != null;
        if (ok) {
            target.getParentFile().mkdirs();
            byte[] buffer = new byte[CHUNK];
            try (InputStream in = new FileInputStream(request.getFile());
                 OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    if (listener != null) {
                        listener.progressChanged(new ProgressEvent(0, n));
                    }
                }
            } catch (IOException e) {
                target.delete();
                ok = false;
            }
        }
        if (listener != null) {
            listener.progressChanged(new ProgressEvent(
                    ok ? ProgressEvent.COMPLETED_EVENT_CODE : ProgressEvent.FAILED_EVENT_CODE, 0));
        }
    }
}
