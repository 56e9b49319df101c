/*
 * Stand-in for the AWS SDK's canned ACLs.
 */
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private, PublicRead
}
