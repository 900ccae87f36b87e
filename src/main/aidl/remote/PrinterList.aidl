package remote;

parcelable PrinterList;
