/*
 * Holds one page of pre-trial tenders: page curPage of totalPage, with totalRecorder entries in
 * all, for example 17 entries over 3 pages in the sample.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TenderingPretrials implements Serializable {
	// "totalPage": 3,
	// "totalRecorder": 17,
	// "curPage": 1,
	// tenderings[]

	public int totalPage;
	public int totalRecorder;
	public int curPage;
	public List<Tender> tenderings;

	public class Tender implements Serializable {
		// "pretrial_id":"a1c3fae8-0f75-4146-ae9d-a4dc0c7e91d1",
		// "title":"整群立体防锈施工"

		public String pretrial_id;
		public String title;
		/**
		 * Starts false until set.
		 */
		public boolean is_selected;
	}
}
