package com.evdanix.qbank.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evdanix.qbank.R
import com.evdanix.qbank.api.QbankApiHolder
import com.evdanix.qbank.bean.QbankListItemEntity
import com.evdanix.qbank.net.ApiObserver
import com.evdanix.qbank.net.ApiResponse
import com.evdanix.qbank.net.request

/** Base of the question-bank list pages: a column of entries, loaded when shown and on reloadData. */
abstract class QbankBaseFragment : Fragment() {

    protected lateinit var listLayout: LinearLayout
    protected lateinit var modeBar: TextView

    fun withArguments(bundle: Bundle): Fragment {
        arguments = bundle
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.nqbank_fragment_list, container, false)
        listLayout = root.findViewById(R.id.nqbank_list_rows)
        modeBar = root.findViewById(R.id.nqbank_list_mode_bar)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        reloadData()
    }

    abstract fun reloadData()

    /** Asks the server for the list at path (qbank/path) for the user and sku, and shows it. */
    protected fun loadList(path: String, params: Map<String, Any> = emptyMap()) {
        val map = HashMap<String, Any>(params)
        map["userId"] = QbankApiHolder.QbankUserConfig.getUserId()
        map["skuId"] = QbankApiHolder.QbankUserConfig.getSkuId()
        QbankApiHolder.getApi().list(path, map).request(object : ApiObserver<ArrayList<QbankListItemEntity>>() {
            override fun onResult(value: ApiResponse<ArrayList<QbankListItemEntity>>?) {
                if (view != null) showNames(value?.getData()?.map { it.name ?: "" } ?: emptyList())
            }
        })
    }

    /** Shows one row per name, or the empty text when there is none. */
    protected fun showNames(names: List<String>) {
        listLayout.removeAllViews()
        for (name in names.ifEmpty { listOf(getString(R.string.qbank_list_empty)) }) {
            val row = layoutInflater.inflate(R.layout.nqbank_item_list, listLayout, false) as TextView
            row.text = name
            listLayout.addView(row)
        }
    }
}
