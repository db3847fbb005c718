package permission;

/**
 * 运行时权限申请的结果回调
 */
public interface PermissionCallback {
    /**
     * 所有权限都已授予
     */
    void onGranted();

    /**
     * 权限被拒绝并勾选了不再提示
     */
    void onNeverAskAgain(String permisson);

    /**
     * 权限被拒绝
     */
    void onDenied(String permisson);
}
