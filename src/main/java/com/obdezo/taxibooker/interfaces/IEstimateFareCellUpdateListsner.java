/*
 * Callback that is handed an EstimateFareButton together with a RemoteTaskState through onUpdate.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.RemoteTaskState;
import com.obdezo.taxibooker.ui.EstimateFareButton;

public interface IEstimateFareCellUpdateListsner {
	public void onUpdate(EstimateFareButton estimateFareButton, RemoteTaskState state);
}
