package com.evdanix.qbank.bean

/** Posted on EventBus when the PDF export of wrong questions starts (true) or ends (false). */
class ChangeExportPdfStateEvent(val isExporting: Boolean)
