package llc.arma.ble.app.ui.screen.inspection.host

/** 바텀 시트 표시 형태 */
enum class SheetPage {
    /**
     * Ordinals follow this order, so reordering changes each value's ordinal.
     */
    WRITE, // 쓰기
    POWER_EDIT, // 출력 편집
    INTERVAL_EDIT, // 간격 편집
    READ_INTERVAL_EDIT, // 읽기 간격 편집
}
