/*
 * Three possible outcomes of a permission check: granted, denied or not found.
 */
package com.melvotro.util.runtimepermissions;

/**
 * 权限结果（授权/拒绝/不存在）
 */
enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
